/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.zs.bean;

public class ZJZZ {
}
