/*
 * Holds the text for a hint dialog (title, content, hint and the two button labels) and whether
 * only a confirm button is needed.
 */
package com.calnelor.cloudgame.bean;

public class HintDialogBean {

    private String title;
    private String content;
    private String hint;

    private String cancel;
    private String sure;
    /**
     * Public and set only by the four-argument constructor; the other constructors leave it false.
     */
    public boolean isOnlyNeedConfirm;

    /**
     * Delegates with a null hint, so the default button labels are applied.
     */
    public HintDialogBean(String title, String content) {
        this(title, content, null);
    }

    public String getCancel() {
        return cancel;
    }

    public String getContent() {
        return content;
    }

    public String getHint() {
        return hint;
    }

    public String getSure() {
        return sure;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Falls back to the fixed labels "取消" and "确定" for the cancel and confirm buttons.
     */
    public HintDialogBean(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        this.cancel = "取消";
        this.sure = "确定";
    }

    public HintDialogBean(String title, String content, String hint, String cancel, String sure) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        this.cancel = cancel;
        this.sure = sure;
    }

    /**
     * hint and cancel stay null here, so callers showing this dialog must not rely on a cancel
     * label.
     */
    public HintDialogBean(String title, String content, boolean isOnlyNeedConfirm, String sure) {
        this.title = title;
        this.content = content;
        this.sure = sure;
        this.isOnlyNeedConfirm = isOnlyNeedConfirm;
    }
}
