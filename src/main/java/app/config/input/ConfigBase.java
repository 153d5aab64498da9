package app.config.input;

/**
 * 配置的基类
 */

public abstract class ConfigBase {
}
