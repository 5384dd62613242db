/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoBitly {
}
