/*
 * The platforms a BaseToken can name in its site field.
 */
package third;

/**
 * 支持的第三方平台
 */
public enum SupportSite {
    QQ, WEIXIN, SINA
}
