package com.privavex.app.api;

/**
 * the base of a Task implement
 *
 */
public class BaseTask {
    protected String TAG = "";

    protected String tag;

    public BaseTask() {
        // TAG is the simple name of the runtime subclass, for example "AddCommentTask". cancel()
        // therefore reaches only requests that were sent under that exact tag.
        TAG = BaseTask.this.getClass().getSimpleName();
        tag = TAG;
    }

    /**
     * 取消当前请求
     */
    public void cancel() {
        com.http.client.core.HttpManager.getInstance().cancelTag(TAG);
    }

    /**
     * 根据多个 {@code tag} 取消对应的请求
     *
     * @param tags 需要取消的请求的tag集合
     */
    public void cancelTags(String... tags) {
        // Each tag is cancelled on its own. Calling with no tags cancels nothing.
        for (String tag : tags) {
            com.http.client.core.HttpManager.getInstance().cancelTag(tag);
        }
    }
}
