// Stand-in for com.androidsx.rateme.RateMeDialog (the RateMe library is not served here): a
// small rate dialog built in code. The rate button sends a high rating (4 stars or more) to the
// store page and marks the app rated; a low rating opens an e-mail to the feedback address, if
// one was given. Share, the cross, and back / a tap outside close it too; every action is reported
// to the OnRatingListener.
package com.androidsx.rateme;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidsx.rateme.OnRatingListener.RatingAction;

public class RateMeDialog extends DialogFragment {
    private static final float HIGH_RATING = 4;
    private RatingBar ratingBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        Context context = getActivity();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        header.setBackgroundColor(args.getInt("headerColor"));
        if (args.getInt("icon") != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(args.getInt("icon"));
            header.addView(icon, new LinearLayout.LayoutParams(3 * pad, 3 * pad));
        }
        TextView title = new TextView(context);
        title.setText(args.getString("appName"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setPadding(pad, 0, pad, 0);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(button(context, "\u2715", Color.WHITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(RatingAction.DISMISSED_WITH_CROSS);
            }
        }));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(pad, pad, pad, pad);
        body.setBackgroundColor(args.getInt("bodyColor"));
        TextView message = new TextView(context);
        message.setText("How would you rate " + args.getString("appName") + "?");
        message.setTextColor(args.getInt("bodyTextColor"));
        body.addView(message);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        body.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (args.getBoolean("showShare")) {
            buttons.addView(button(context, "Share", args.getInt("bodyTextColor"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            }));
        }
        final Button rate = button(context, "Rate", args.getInt("bodyTextColor"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
        StateListDrawable pressed = new StateListDrawable();
        pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt("pressedColor")));
        pressed.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        rate.setBackground(pressed);
        rate.setVisibility(args.getBoolean("showOk") ? View.VISIBLE : View.GONE);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                rate.setVisibility(View.VISIBLE);
            }
        });
        buttons.addView(rate);
        body.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(body);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private static Button button(Context context, String text, int textColor, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    private void rate() {
        Bundle args = getArguments();
        String email = args.getString("email");
        if (ratingBar.getRating() >= HIGH_RATING) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + args.getString("packageName"))));
            RateMeDialogTimer.setRated(getActivity());
            finish(RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
        } else if (email != null) {
            getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                    .putExtra(Intent.EXTRA_SUBJECT, args.getString("appName")));
            finish(RatingAction.LOW_RATING_GAVE_FEEDBACK);
        } else {
            finish(RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK);
        }
    }

    private void share() {
        Bundle args = getArguments();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                args.getString("appName") + " https://play.google.com/store/apps/details?id=" + args.getString("packageName"));
        getActivity().startActivity(Intent.createChooser(send, "Share"));
        finish(RatingAction.SHARED_APP);
    }

    private void report(RatingAction action) {
        OnRatingListener listener = getArguments().getParcelable("listener");
        if (listener != null) {
            listener.onRating(action, ratingBar.getRating());
        }
    }

    private void finish(RatingAction action) {
        report(action);
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(RatingAction.DISMISSED_WITH_BACK_OR_CLICK);
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
            args.putBoolean("showOk", true);
            args.putInt("headerColor", Color.DKGRAY);
            args.putInt("bodyColor", Color.WHITE);
            args.putInt("bodyTextColor", Color.BLACK);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyColor", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyTextColor", color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder showAppIcon(int iconResId) {
            args.putInt("icon", iconResId);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean("showShare", show);
            return this;
        }

        public Builder setShowOKButtonByDefault(boolean show) {
            args.putBoolean("showOk", show);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("pressedColor", color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }
}
