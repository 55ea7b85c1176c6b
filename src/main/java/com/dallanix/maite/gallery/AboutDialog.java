/*
 * Builds the About dialog. It reads the installed package's version name, inflates a themed layout
 * and fills its optional text views with HTML from string resources, making the links in them
 * clickable. It hides the separator and routes clicks on the logo and banner to one link listener.
 * The NameNotFoundException from the package lookup passes to the caller, so no dialog is made
 * when it is thrown.
 */
package com.dallanix.maite.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialog
{
  static AlertDialog create(Context context)
    throws PackageManager.NameNotFoundException
  {
    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
      context.getPackageName(), 
      PackageManager.GET_META_DATA);
    
    String title = String.format("Acerca de %s", context.getString(R.string.app_name));
    // The same themed context inflates the view and feeds the builder, so the content and the
    // dialog frame both use R.style.AboutDialog.
    ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
    
    View view = View.inflate(themedContext, 
      R.layout.about_dialog, null);
    
    TextView textView = (TextView)view.findViewById(R.id.app_version);
    // Each lookup is null-checked, so a layout that lacks a given view still yields a dialog with
    // the remaining parts.
    if (textView != null) {
      textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, packageInfo.versionName)));
    }
    
    textView = (TextView)view.findViewById(R.id.app_developer);
    if (textView != null) {
      // Without LinkMovementMethod the anchors that Html.fromHtml produces would show as links but
      // ignore taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
      textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
      textView.setVisibility(View.VISIBLE);
    }
    
    // One listener instance serves both the logo and the banner, so both open the same target.
    AndromoLinkListener linkListener = new AndromoLinkListener(context);
    View child = view.findViewById(R.id.about_separator);
    if (child != null) {
      child.setVisibility(View.GONE);
    }
    
    child = view.findViewById(R.id.about_andromo);
    if (child != null) {
      ((TextView)child).setMovementMethod(LinkMovementMethod.getInstance());
      ((TextView)child).setText(Html.fromHtml(context.getString(R.string.about_dialog_andromo_blurb)));
    }
    
    child = view.findViewById(R.id.andromo_logo);
    if (child != null) {
      child.setOnClickListener(linkListener);
    }
    
    child = view.findViewById(R.id.andromo_banner);
    if (child != null) {
      child.setOnClickListener(linkListener);
    }
    
    return new AlertDialog.Builder(themedContext)
      .setTitle(title)
      .setView(view)
      .setPositiveButton(
      android.R.string.ok, null)
      .setIcon(R.drawable.ic_launcher_icon).create();
  }
}
