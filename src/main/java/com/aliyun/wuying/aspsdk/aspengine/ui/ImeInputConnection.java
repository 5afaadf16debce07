package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;

/**
 * The soft keyboard's connection to the IME view: composed and committed text goes to the remote
 * input method instead of the view; key events still reach the view.
 */
class ImeInputConnection extends InputConnectionWrapper {
    private IASPEngine engine;
    private GroupController groupController = null;

    ImeInputConnection(IMEView view, IASPEngine engine, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.engine = engine;
    }

    void setEngine(IASPEngine engine) {
        this.engine = engine;
    }

    void setGroupController(GroupController groupController) {
        this.groupController = groupController;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (engine != null) {
            engine.setImeCommit(text.toString(), null);
        }
        if (groupController != null) {
            groupController.setImeCommit(text.toString(), null);
        }
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        if (engine != null) {
            engine.setImePreedit(text.toString(), null);
        }
        return true;
    }
}
