/*
 * Control for a published stream: start, stop, pause and query whether it is publishing.
 */
package com.calnelor.live.liveuser;

public interface PublishController {

    boolean isPublishing();

    void start();

    void stop();

    void onPause();

}
