/*
 * Builds and shows a themed modal dialog whose layout holds a title, two message labels, a content
 * container, and submit, cancel and center buttons. The constructor inflates the layout, caches
 * each view in public fields and gives every button a click handler that only dismisses the
 * dialog. Callers can then adjust text, visibility and layout through the instance setters. Or
 * they can fill a Builder and let create() apply its stored values in one pass, which replaces a
 * button's handler only when a listener was given. Both show paths swallow exceptions, so a failed
 * show returns quietly.
 */
package co.vellezo.offerwall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.vellezo.offerwall.R;

/**
 * Every view field is public and filled by retrieveUiObjRefs; later setters act on whatever object
 * a field holds at the time of the call, so reassigning a field from outside redirects them.
 */
public class VellezoDialog extends Dialog {

    /**
     * The values match DialogInterface.BUTTON_NEGATIVE, BUTTON_POSITIVE and BUTTON_NEUTRAL, and
     * are passed as the which argument when Builder listeners fire, so callers can compare against
     * either set of constants.
     */
    public static final int BUTTON_CANCEL = -2;
    public static final int BUTTON_SUBMIT = -1;
    public static final int BUTTON_DO_NOT_SHOW = -3;
    public String pageName;
    public Button cancelButton;
    public Button submitButton;
    public TextView centerButton;
    public ViewGroup contentView;
    public TextView messageLabel;
    public View wrapperContent;
    public View bottomButtons;
    public View innerWrapper;
    public TextView titleLabel;
    /**
     * Field initializers run after the Dialog constructor returns but before the constructor body,
     * so this already holds getContext() when setSmall later reads colors through it.
     */
    public Context context = getContext();
    public View rootView;
    public TextView secondMessageLabel;

    public VellezoDialog(Context context) {
        super(context, R.style.Theme_VellezoDialog);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        // Asking for the decor view makes the window build it; keeping its root lets every later
        // findViewById search the whole window, and its background is set transparent.
        rootView = getWindow().getDecorView().getRootView();
        rootView.setBackgroundResource(android.R.color.transparent);
        // The layout must be set before initLayout, because retrieveUiObjRefs looks the views up
        // under rootView and would get null for each id otherwise, making every later setter
        // throw.
        setContentView(R.layout.view_vellezo_dialog);
        initLayout();
    }

    public Dialog asDialog() {
        return this;
    }

    /**
     * Appends to the view_content container; repeated calls stack views in call order, and a view
     * that already has a parent makes addView throw.
     */
    public void addContentView(View view) {
        contentView.addView(view);
    }

    /**
     * Changes the weight on the button's existing params object in place; the cast assumes the
     * button sits in a LinearLayout, and no new params are set on the view.
     */
    public void compactCancelButton() {
        ((LinearLayout.LayoutParams) this.cancelButton.getLayoutParams()).weight = 0.0F;
    }

    public String getPageName() {
        return pageName;
    }

    public View getRootView() {
        return rootView;
    }

    public void hideBottomButtons() {
        bottomButtons.setVisibility(View.GONE);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void hideMessageLabel() {
        messageLabel.setVisibility(View.GONE);
    }

    public void hideTitleLabel() {
        titleLabel.setVisibility(View.GONE);
    }

    /**
     * Order matters: the handlers are attached to the fields that retrieveUiObjRefs fills, so
     * swapping the two calls would dereference nulls.
     */
    public void initLayout() {
        retrieveUiObjRefs();
        registerUiActionHandler();
    }

    /**
     * Each button starts with a handler that only dismisses; the Builder or the set*ClickListener
     * methods replace it, so a button given text but no listener still just closes the dialog.
     * Exceptions from dismiss are dropped.
     */
    public void registerUiActionHandler() {
        submitButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        centerButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The casts assume the layout's view types, and a missing id leaves that field null;
     * centerButton is typed as TextView, so any TextView subclass in the layout fits there.
     */
    public void retrieveUiObjRefs() {
        wrapperContent = rootView.findViewById(R.id.wrapper_content);
        contentView = (ViewGroup) rootView.findViewById(R.id.view_content);
        innerWrapper = rootView.findViewById(R.id.wrapper_inner);
        titleLabel = (TextView) rootView.findViewById(R.id.titleLabel);
        messageLabel = (TextView) rootView.findViewById(R.id.messageLabel);
        submitButton = (Button) rootView.findViewById(R.id.submitButton);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        centerButton = (TextView) rootView.findViewById(R.id.btn_center);
        bottomButtons = rootView.findViewById(R.id.buttons);
        secondMessageLabel = (TextView) rootView.findViewById(R.id.second_messageLabel);
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setCancelButtonMessage(int resourceId) {
        cancelButton.setText(resourceId);
    }

    public void setCancelButtonMessage(String message) {
        cancelButton.setText(message);
    }

    public void setCenterButtonClickListener(View.OnClickListener listener) {
        centerButton.setOnClickListener(listener);
    }

    public void setCenterButtonMessage(String message) {
        centerButton.setText(message);
    }

    public void setCenterButtonMessage(int resourceId) {
        centerButton.setText(resourceId);
    }

    public void setInnerWrapperPadding(int left, int top, int right, int bottom) {
        innerWrapper.setPadding(left, top, right, bottom);
    }

    /**
     * -2 and -1 are WRAP_CONTENT and MATCH_PARENT. With true the button takes only its text width
     * at weight 0; with false it fills the width at weight 1, sharing leftover space with weighted
     * siblings. Either way, new params replace the old ones, dropping any margins set in the
     * layout.
     */
    public void setLongCancelButton(boolean isLong) {
        LinearLayout.LayoutParams params;
        if (isLong) {
            params = new LinearLayout.LayoutParams(-2, -1, 0.0F);
            this.cancelButton.setLayoutParams(params);
        } else {
            params = new LinearLayout.LayoutParams(-1, -1, 1.0F);
            this.cancelButton.setLayoutParams(params);
        }
    }

    public void setLargeView() {
    }


    public void setMessage(String message) {
        this.messageLabel.setText(message);
    }

    public void setSecondMessage(String message) {
        this.secondMessageLabel.setText(message);
    }

    public void setMessage(Spanned message) {
        this.messageLabel.setText(message);
    }

    public void setSecondMessage(Spanned message) {
        this.secondMessageLabel.setText(message);
    }

    public void setMessage(int resourceId) {
        this.messageLabel.setText(resourceId);
    }

    public void setMessageGravity(int gravity) {
        messageLabel.setGravity(gravity);
    }

    /**
     * The reward comes first: name "home" and reward "coins" give "coins_home"; a null part
     * becomes the text "null".
     */
    public void setPageName(String name, String reward) {
        pageName = reward + "_" + name;
    }

    /**
     * Only true changes anything; false leaves whatever the layout or earlier calls set, so it
     * cannot undo a prior small styling. Colors are resolved through the context field.
     */
    public void setSmall(boolean small) {
        if (small) {
            this.messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            this.messageLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.messageLabel.setTextColor(Color.GRAY);
            this.submitButton.setBackgroundColor(context.getResources().getColor(R.color.fafafa));
            this.submitButton.setTextColor(context.getResources().getColor(R.color.colorVellezoOnSurface));
        }
    }

    public void setSubmitButtonClickListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public void setSubmitButtonMessage(String message) {
        this.submitButton.setText(message);
    }

    public void setSubmitButtonMessage(int resourceId) {
        this.submitButton.setText(resourceId);
    }

    @Override
    public void setTitle(int resourceId) {
        this.titleLabel.setText(resourceId);
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    /**
     * Writes the animation resource straight into the attributes object the window already holds,
     * without calling setAttributes.
     */
    public void setWindowAnimations(int windowAnimations) {
        getWindow().getAttributes().windowAnimations = windowAnimations;
    }

    public void shake() {
    }

    /**
     * Exceptions from super.show(), such as a window token that is no longer valid, are swallowed,
     * so callers cannot tell whether the dialog appeared.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    public void showCenterButton() {
        centerButton.setVisibility(View.VISIBLE);
    }

    public void showSecondMessageLabel() {
        secondMessageLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Stores values through fluent setters and applies nothing until create(); each create()
     * builds a new dialog from the current fields, so one Builder can produce several dialogs.
     */
    public static class Builder {

        public String title;
        public String message;
        public String cancelText;
        public String centerText;
        public String submitText;
        public View contentView;
        /**
         * Defaults are cancelable, message gravity LEFT, normal size and a visible cancel button;
         * null texts leave the layout's button text and default dismiss handlers untouched.
         */
        public boolean cancelable = true;
        public DialogInterface.OnClickListener cancelListener;
        public Context context;
        public DialogInterface.OnClickListener centerListener;
        public DialogInterface.OnClickListener submitListener;
        public int messageGravity = Gravity.LEFT;
        public boolean small = false;
        public boolean cancelButtonHidden = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Same as setCancelButtonEnabled(false); any stored cancel text and listener remain, and
         * create() still applies them before hiding the button.
         */
        public Builder hideCancelButton() {
            setCancelButtonEnabled(false);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setSmall(boolean small) {
            this.small = small;
            return this;
        }

        /**
         * setCancelButton and setNegativeButton write the same two fields, as do setSubmitButton
         * with setPositiveButton and setNeutralButton with setDoNotShowButton; the last call of
         * each pair wins.
         */
        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public Builder setCancelButtonEnabled(boolean enabled) {
            cancelButtonHidden = !enabled;
            return this;
        }

        /**
         * The string is resolved at call time through the Builder's context, so an unknown id
         * throws Resources.NotFoundException here rather than in create().
         */
        public Builder setDoNotShowButton(int resourceId, DialogInterface.OnClickListener listener) {
            centerText = context.getResources().getString(resourceId);
            centerListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            centerText = text;
            centerListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            submitText = text;
            submitListener = listener;
            return this;
        }

        public Builder setSubmitButton(String text, DialogInterface.OnClickListener listener) {
            submitText = text;
            submitListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * create() runs inside the try, so a failure building the dialog, not only showing it, is
         * swallowed; the dialog is not returned, so the caller keeps no handle to dismiss it.
         */
        public void show() {
            try {
                create().show();
            } catch (Exception ignored) {
            }
        }

        public Builder setMessage(int resourceId) {
            message = context.getResources().getString(resourceId);
            return this;
        }

        public Builder setTitle(int resourceId) {
            title = context.getResources().getString(resourceId);
            return this;
        }

        public Builder setCancelButton(int resourceId, DialogInterface.OnClickListener listener) {
            cancelText = context.getResources().getString(resourceId);
            cancelListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resourceId, DialogInterface.OnClickListener listener) {
            cancelText = context.getResources().getString(resourceId);
            cancelListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resourceId, DialogInterface.OnClickListener listener) {
            centerText = context.getResources().getString(resourceId);
            centerListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resourceId, DialogInterface.OnClickListener listener) {
            submitText = context.getResources().getString(resourceId);
            submitListener = listener;
            return this;
        }

        public Builder setSubmitButton(int resourceId, DialogInterface.OnClickListener listener) {
            submitText = context.getResources().getString(resourceId);
            submitListener = listener;
            return this;
        }

        /**
         * Title and message are set even when null, and TextView shows null as empty text, so a
         * missing value clears whatever the layout held.
         */
        public VellezoDialog create() {
            final VellezoDialog dialog = new VellezoDialog(context);
            dialog.setLargeView();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setMessageGravity(messageGravity);
            dialog.setSmall(small);
            if (contentView != null) {
                dialog.addContentView(contentView);
            }
            // The wrapper dismisses before calling the listener, so the listener sees an already
            // dismissed dialog and may open another; dismiss errors are dropped so the listener
            // still runs.
            if (submitText != null) {
                dialog.setSubmitButtonMessage(submitText);
                if (submitListener != null) {
                    dialog.setSubmitButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            submitListener.onClick(dialog, BUTTON_SUBMIT);
                        }
                    });
                }
            }

            if (cancelText != null) {
                dialog.setCancelButtonMessage(cancelText);
                if (cancelListener != null) {
                    dialog.setCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            cancelListener.onClick(dialog, BUTTON_CANCEL);
                        }
                    });
                }
            }

            // This check comes after the cancel setup, so hiding wins even when cancel text or a
            // listener was stored.
            if (cancelButtonHidden) {
                dialog.hideCancelButton();
            }

            // Only this branch makes the center button visible; without center text, its
            // visibility stays as the layout defines it.
            if (centerText != null) {
                dialog.setCenterButtonMessage(centerText);
                dialog.showCenterButton();
                if (centerListener != null) {
                    dialog.setCenterButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            centerListener.onClick(dialog, BUTTON_DO_NOT_SHOW);
                        }
                    });
                }
            }

            // This is applied last; when false, back presses and outside touches do not close the
            // dialog, so closing relies on the buttons or on code that calls dismiss().
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * A plain holder pairing a title with a message; nothing in this file reads it.
     */
    public static class MessageWrapper {
        public String title;
        public String message;

        public MessageWrapper(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }
}
