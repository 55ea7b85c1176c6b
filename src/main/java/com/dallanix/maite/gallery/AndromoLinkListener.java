package com.dallanix.maite.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Opens the link of the About dialog's blurb when its logo or banner is clicked.
 */
final class AndromoLinkListener implements View.OnClickListener
{
  private final Context context;

  AndromoLinkListener(Context context)
  {
    this.context = context;
  }

  @Override
  public final void onClick(View view)
  {
    // Html.fromHtml turns the string's anchor tags into URLSpans.
    Spanned blurb = Html.fromHtml(context.getString(R.string.about_dialog_andromo_blurb));
    URLSpan[] links = blurb.getSpans(0, blurb.length(), URLSpan.class);
    // The blurb must hold at least one link; only the first is opened, and a blurb with none
    // throws here.
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL())));
  }
}
