/*
 * A ClickableSpan that draws its text in a set colour, underlined only when asked, and forwards
 * clicks to a view listener; the setters return this so calls can be chained.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

/**
 * Clickable span in the SDK's accent colour, without underline unless asked.
 */
public class RichTextClickable extends ClickableSpan {
    private final View.OnClickListener mListener;
    private int mTextColor;
    private boolean mShowUnderline;

    public RichTextClickable(Context context, View.OnClickListener listener) {
        mListener = listener;
        // The default colour is read from resources by name; setTextColor overrides it.
        mTextColor = Resource.getColor(context, "button_text_color_d24a58");
    }

    public RichTextClickable setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public RichTextClickable setShowUnderline(boolean showUnderline) {
        mShowUnderline = showUnderline;
        return this;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mTextColor);
        // Replaces the span's usual link styling: only colour and underline are set, both from
        // these fields.
        ds.setUnderlineText(mShowUnderline);
    }

    @Override
    public void onClick(@NonNull View widget) {
        mListener.onClick(widget);
    }
}
