package com.privavex.app.api;

public class BaseTask {

    protected String tag;

}
