/*
 * Helpers that write plain, formatted, HTML, currency, grouped-number and timestamp text into a
 * TextView. Every setter returns without touching anything when the view is null. Blank text or a
 * blank format clears the view, while a null or rejected number leaves the view's current text
 * unchanged.
 */
package com.lanlador.paysdk.framework.util;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TextViewUtils 
{
	/**
	 * Null and empty text both clear the view rather than leaving its previous text.
	 */
	public static void setTextOrEmpty(TextView view, String text)
	{
		if(view == null)
			return;
		
		if(!TextUtils.isEmpty(text))
			view.setText(text);
		else
			view.setText("");
	}
	
	public static void setFormattedText(TextView view, String format, Object... args)
	{
		if(view == null)
			return;
		
		// An empty format clears the view even when arguments are given.
		if(!TextUtils.isEmpty(format))
			view.setText(String.format(format, args));
		else
			view.setText("");
	}
	
	@SuppressWarnings("deprecation")
	public static void setHtmlText(TextView view, String text)
	{
		if(view == null)
			return;
		
		if(!TextUtils.isEmpty(text))
			view.setText(Html.fromHtml(text));
		else
			view.setText("");
	}
	
	/**
	 * Delegates with Locale.CHINA and no wrapping format.
	 */
	public static void setCurrencyText(TextView view, Double amount)
	{
		setCurrencyTextWithLocale(view, amount, Locale.CHINA);
	}
	
	public static void setCurrencyTextWithLocale(TextView view, Double amount, Locale locale)
	{
		setCurrencyTextWithFormatAndLocale(view, null, amount, locale);
	}
	
	public static void setCurrencyTextWithFormat(TextView view, String format, Double amount)
	{
		setCurrencyTextWithFormatAndLocale(view, format, amount, Locale.CHINA);
	}
	
	/**
	 * The two-digit fraction minimum turns 1234.5 into 1,234.50 with the locale's currency symbol.
	 * A format such as "Total: %s" then receives that whole string at %s. Negative, NaN or null
	 * amounts return early and leave the view unchanged.
	 */
	public static void setCurrencyTextWithFormatAndLocale(TextView view, String format, Double amount, Locale locale)
	{
		// The negated comparison also rejects NaN; a null amount is rejected before unboxing.
		if(view == null || amount == null || !(amount >= 0.0))
			return;
		
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		nf.setMinimumFractionDigits(2);
		String text = nf.format(amount);
		if(!TextUtils.isEmpty(format))
			text = String.format(format, text);
		
		view.setText(text);
	}
	
	public static void setDecimalText(TextView view, Double value)
	{
		if(view == null || value == null)
			return;
		
		// The pattern groups thousands and keeps at most two fraction digits, so 1234.567 shows as
		// 1,234.57 and 1234.0 as 1,234.
		DecimalFormat df = new DecimalFormat("###,###.##");
		setTextOrEmpty(view, df.format(value));
	}
	
	public static void setGroupedLongText(TextView view, Long value)
	{
		if(view == null || value == null)
			return;
		
		// Only grouping is applied, so 1234567 shows as 1,234,567.
		DecimalFormat df = new DecimalFormat("###,###");
		setTextOrEmpty(view, df.format(value));
	}
	
	// Turns a yyyyMMddHHmmss string into yyyy-MM-dd HH:mm:ss
	public static String formatTimestamp(String timestamp)
	{
		// The input needs at least 14 characters or substring throws. Characters after the
		// fourteenth are ignored, and a null input throws NullPointerException.
		String year = timestamp.substring(0, 4);
		String month = timestamp.substring(4, 6);
		String day = timestamp.substring(6, 8);
		String hour = timestamp.substring(8, 10);
		String minute = timestamp.substring(10, 12);
		String second = timestamp.substring(12, 14);
		return MessageFormat.format("{0}-{1}-{2} {3}:{4}:{5}", year, month, day, hour, minute, second);
	}
}
