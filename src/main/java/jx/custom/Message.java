/*
 * Shows a promotional dialog with a styled title, a body containing a link, and one dismiss
 * button, then queues repeated toasts; Start simply forwards its context here.
 */
package jx.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Message {
    public static void ApkDayiCustomMessage(Context context){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        TextView title = new TextView(context);
        TextView content = new TextView(context);
        // Html.fromHtml turns the tags into styled spans, so formatting shows instead of raw
        // markup.
        title.setText(Html.fromHtml("<b><font color=red>GAME CORNER İyi eğlenceler diler :)</font></b>"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        content.setText(Html.fromHtml("<b>Bu oyun GAME CORNER tarafından yayınlanmıştır.</b><br/><br/>Diğer hileli oyunlar için ziyaret edin;<br/><br /><b><font color=#BEE84E><a href=http://www.gamecorner.example>wwww.gamecorner.example</a></font></b><br />"));
        content.setPadding(10, 10, 10, 10);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        // Back presses and outside taps are ignored, so the positive button with its null listener
        // is the only way to close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(Html.fromHtml("<b>Oyuna Devam Et</b>"), null);
        builder.setCustomTitle(title);
        builder.setView(content);
        builder.show();
        // Without LinkMovementMethod the anchor is drawn but tapping it does nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Duration 1 equals Toast.LENGTH_LONG, and the four calls queue, so the text appears four
        // times in a row.
        Toast.makeText(context, "www.gamecorner.example - GAME CORNER", 1).show();
        Toast.makeText(context, "www.gamecorner.example - GAME CORNER", 1).show();
        Toast.makeText(context, "www.gamecorner.example - GAME CORNER", 1).show();
        Toast.makeText(context, "www.gamecorner.example - GAME CORNER", 1).show();
    }
    static public void Start(Context Context){
        ApkDayiCustomMessage(Context);
    }
}
