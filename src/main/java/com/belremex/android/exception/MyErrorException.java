/*
 * Wraps a message string in a Volley error, so that toString returns that message alone.
 */
package com.belremex.android.exception;

import com.android.volley.VolleyError;

/**
 * 捕获volley错误，并输入提示
 */
public class MyErrorException extends VolleyError {
    private String message;

    public MyErrorException(String string) {
        this.message = string;
    }

    @Override
    public String toString() {
        return message;
    }

}
