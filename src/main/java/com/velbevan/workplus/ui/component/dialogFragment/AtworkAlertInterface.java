/*
 * Click callbacks for the alert dialog. The bright and dead button listeners are marker subtypes
 * of one onClick. The confirm listener turns onClick into confirm and casts its argument to
 * AtworkAlertDialog.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

public interface AtworkAlertInterface {

    interface OnAtworkAlertClickListener {
        void onClick(AtworkAlertInterface alertInterface);
    }

    interface OnBrightBtnClickListener extends OnAtworkAlertClickListener {
    }

    interface OnDeadBtnClickListener extends OnAtworkAlertClickListener {
    }

    interface OnAlertConfirmListener extends OnBrightBtnClickListener {

        void confirm(AtworkAlertDialog dialog);

        @Override
        default void onClick(AtworkAlertInterface alertInterface) {
            confirm((AtworkAlertDialog) alertInterface);
        }
    }
}
