/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package com.yy.huanju.content.db;

/**
 * 要操作的数据不合法（如缺少主键）时抛出。
 */
public class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }
}
