/*
 * Empty bean with no fields or methods; it carries no data.
 */
package com.zs.bean;

public class Article {
}
