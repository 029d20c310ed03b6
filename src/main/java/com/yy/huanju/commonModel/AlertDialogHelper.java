package com.yy.huanju.commonModel;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 给系统 AlertDialog.Builder 设置按钮（文字取自字符串资源）。
 */
public class AlertDialogHelper {

    public static AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder, int textId,
            DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(builder.getContext().getString(textId), listener);
    }

    public static AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder, int textId,
            DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(builder.getContext().getString(textId), listener);
    }
}
