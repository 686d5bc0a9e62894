/*
 * Lets a type expose a display string and a separate code string.
 */
package com.go.map.views;

public interface Printable {

    String getPrintedValue();

    String getCode();
}
