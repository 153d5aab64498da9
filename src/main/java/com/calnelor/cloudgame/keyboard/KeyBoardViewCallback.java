/*
 * Callback that receives a KeyBoardTextView once it is ready.
 */
package com.calnelor.cloudgame.keyboard;

public interface KeyBoardViewCallback {
    void onTextViewReady(KeyBoardTextView keyBoardTextView);
}
