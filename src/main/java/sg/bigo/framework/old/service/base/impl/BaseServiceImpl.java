package sg.bigo.framework.old.service.base.impl;

import android.content.Context;

import sg.bigo.core.service.BaseService;

/**
 * The framework's base service, registered under BaseService; it holds the application context
 * and needs no set-up or tear-down of its own.
 */
public class BaseServiceImpl extends BaseService {

    public BaseServiceImpl(Context context) {
        super(context);
    }

    @Override
    protected void onInitialize() {
    }

    @Override
    public void destroy() {
    }
}
