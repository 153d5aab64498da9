/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.calnelor.cloudgame.bean;

public class QueryAccountLoginStateBean {
}
