/*
 * Holds one operator name, read-only; AdapterOperator shows it as a row.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoOperator {

    String operatorName;

    public String getOperatorName() {
        return operatorName;
    }
}
