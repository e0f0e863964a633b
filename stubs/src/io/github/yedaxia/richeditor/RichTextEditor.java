// Stand-in for YRichEditor (io.github.yedaxia.richeditor): an editor of paragraph, heading and image blocks, HTML in and out.
package io.github.yedaxia.richeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/** Each block is one element of the HTML: {@code <p>} or {@code <hN>} (with {@code <b>}, {@code <a href>}, {@code <br>}) or {@code <img src>}. */
public class RichTextEditor extends ScrollView {
    private static final int EXCLUSIVE = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    private final LinearLayout blocks;
    private TextBlock lastText;
    private IImageLoader imageLoader;
    private IUploadEngine uploadEngine;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        blocks = new LinearLayout(context);
        blocks.setOrientation(LinearLayout.VERTICAL);
        addView(blocks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addText(0, 0, null);
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setUploadEngine(IUploadEngine uploadEngine) {
        this.uploadEngine = uploadEngine;
    }

    public String getHtmlContent() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View block = blocks.getChildAt(i);
            if (block instanceof ImageBlock) {
                html.append("<img src=\"").append(TextUtils.htmlEncode(((ImageBlock) block).src)).append("\">");
            } else {
                String tag = ((TextBlock) block).level == 0 ? "p" : "h" + ((TextBlock) block).level;
                html.append('<').append(tag).append('>').append(toHtml(((TextBlock) block).getText())).append("</").append(tag).append('>');
            }
        }
        return html.toString();
    }

    public void setHtmlContent(String html) {
        blocks.removeAllViews();
        lastText = null;
        if (html != null) {
            for (Node node : Jsoup.parseBodyFragment(html).body().childNodes()) {
                if (node instanceof TextNode) {
                    if (!((TextNode) node).isBlank()) addText(blocks.getChildCount(), 0, spans(node));
                } else if (node instanceof Element) {
                    Element e = (Element) node;
                    if (e.tagName().matches("h[1-6]")) {
                        addText(blocks.getChildCount(), e.tagName().charAt(1) - '0', spans(e));
                    } else if (!e.select("img").isEmpty() && e.text().trim().isEmpty()) {
                        for (Element img : e.select("img")) addImage(blocks.getChildCount(), Uri.parse(img.attr("src")));
                    } else {
                        addText(blocks.getChildCount(), 0, spans(e));
                    }
                }
            }
        }
        if (blocks.getChildCount() == 0) addText(0, 0, null);
    }

    public void insertHeading(int level) {
        addText(insertIndex(), level, null).requestFocus();
    }

    public void insertParagraph() {
        addText(insertIndex(), 0, null).requestFocus();
    }

    /** Bolds the selected text of the current block, or unbolds it when it is all bold already. */
    public void toggleBoldSelectText() {
        TextBlock block = currentText();
        if (block == null) return;
        Editable text = block.getText();
        int start = Math.min(block.getSelectionStart(), block.getSelectionEnd());
        int end = Math.max(block.getSelectionStart(), block.getSelectionEnd());
        if (start < 0 || start == end) return;
        boolean allBold = true;
        for (int i = start; i < end && allBold; i++) allBold = isBold(text, i);
        if (!allBold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, EXCLUSIVE);
            return;
        }
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if ((span.getStyle() & Typeface.BOLD) == 0) continue;
            int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, start, EXCLUSIVE);
            if (spanEnd > end) text.setSpan(new StyleSpan(Typeface.BOLD), end, spanEnd, EXCLUSIVE);
        }
    }

    /** Puts title, linked to url, in place of the selection of the current block. */
    public void insertHyperlink(String title, String url) {
        TextBlock block = currentText();
        if (block == null) block = addText(blocks.getChildCount(), 0, null);
        Editable text = block.getText();
        int start = Math.min(block.getSelectionStart(), block.getSelectionEnd());
        int end = Math.max(block.getSelectionStart(), block.getSelectionEnd());
        if (start < 0) start = end = text.length();
        SpannableString link = new SpannableString(title);
        link.setSpan(new URLSpan(url), 0, title.length(), EXCLUSIVE);
        text.replace(start, end, link);
    }

    /** Adds an image block after the current block, a paragraph after it to write on, and hands the image to the upload engine. */
    public void insertImage(Uri uri) {
        int index = insertIndex();
        ImageBlock image = addImage(index, uri);
        View next = blocks.getChildAt(index + 1);
        (next instanceof TextBlock ? next : addText(index + 1, 0, null)).requestFocus();
        if (uploadEngine != null) uploadEngine.uploadImage(uri, image);
    }

    private int insertIndex() {
        View focused = blocks.getFocusedChild();
        if (focused == null) focused = lastText;
        int index = focused == null ? -1 : blocks.indexOfChild(focused);
        return index < 0 ? blocks.getChildCount() : index + 1;
    }

    private TextBlock currentText() {
        View focused = blocks.getFocusedChild();
        if (focused instanceof TextBlock) return (TextBlock) focused;
        return lastText != null && lastText.getParent() == blocks ? lastText : null;
    }

    private TextBlock addText(int index, int level, CharSequence text) {
        TextBlock block = new TextBlock(getContext(), level);
        if (text != null) block.setText(text);
        blocks.addView(block, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    private ImageBlock addImage(int index, Uri uri) {
        ImageBlock block = new ImageBlock(getContext(), uri);
        blocks.addView(block, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (imageLoader != null) imageLoader.loadIntoImageView(block, uri);
        else block.setImageURI(uri);
        return block;
    }

    private static boolean isBold(Spanned text, int at) {
        for (StyleSpan span : text.getSpans(at, at + 1, StyleSpan.class))
            if ((span.getStyle() & Typeface.BOLD) != 0) return true;
        return false;
    }

    private static CharSequence spans(Node node) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        append(out, node);
        return out;
    }

    private static void append(SpannableStringBuilder out, Node node) {
        if (node instanceof TextNode) {
            out.append(((TextNode) node).text());
            return;
        }
        if (!(node instanceof Element)) return;
        Element e = (Element) node;
        if (e.tagName().equals("br")) {
            out.append('\n');
            return;
        }
        int start = out.length();
        for (Node child : e.childNodes()) append(out, child);
        if (e.tagName().equals("b") || e.tagName().equals("strong"))
            out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), EXCLUSIVE);
        else if (e.tagName().equals("a"))
            out.setSpan(new URLSpan(e.attr("href")), start, out.length(), EXCLUSIVE);
    }

    private static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder();
        for (int i = 0, next; i < text.length(); i = next) {
            next = text.nextSpanTransition(i, text.length(), CharacterStyle.class);
            String part = TextUtils.htmlEncode(text.subSequence(i, next).toString()).replace("\n", "<br>");
            String href = null;
            boolean bold = false;
            for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
                if (span instanceof URLSpan) href = ((URLSpan) span).getURL();
                else if (span instanceof StyleSpan && (((StyleSpan) span).getStyle() & Typeface.BOLD) != 0) bold = true;
            }
            if (bold) part = "<b>" + part + "</b>";
            if (href != null) part = "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + part + "</a>";
            html.append(part);
        }
        return html.toString();
    }

    private class TextBlock extends EditText {
        final int level;

        TextBlock(Context context, int level) {
            super(context);
            this.level = level;
            if (level > 0) {
                setTypeface(Typeface.DEFAULT_BOLD);
                setTextSize(26 - 2 * Math.min(level, 6));
            }
            setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) lastText = this;
            });
        }
    }

    private class ImageBlock extends ImageView implements IUploadEngine.UploadProgressListener {
        String src;

        ImageBlock(Context context, Uri uri) {
            super(context);
            src = uri.toString();
            setAdjustViewBounds(true);
            setScaleType(ScaleType.FIT_CENTER);
            setOnLongClickListener(v -> {
                blocks.removeView(this);
                if (uploadEngine != null) uploadEngine.cancelUpload(uri);
                return true;
            });
        }

        @Override
        public void onUploadSuccess(Uri imgUri, String imgUrl) {
            src = imgUrl;
            setAlpha(1f);
        }

        @Override
        public void onUploadFail(Uri imgUri, String errorMsg) {
            setAlpha(0.4f);
        }
    }
}
