package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Base of the beans inside the HTTP models; Serializable so they can be cloned and put in Intents.
 */
public class BaseBean implements Serializable {
}
