// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
