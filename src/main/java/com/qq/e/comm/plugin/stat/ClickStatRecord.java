package com.qq.e.comm.plugin.stat;

/**
 * Click stats kept per ad; ClickStatManager holds one Entry per stat key.
 */
public final class ClickStatRecord {

    private ClickStatRecord() {
    }

    /**
     * What is known about one ad's click, carried on to the click action as its stat token.
     */
    public static class Entry extends StatExtra {

        /**
         * Each setter overwrites its key. A null detail, position or report info removes the key,
         * as JSONObject.put does for null.
         */
        public void setActionType(int actionType) {
            put("action_type", actionType);
        }

        public void setScene(int scene) {
            put("scene", scene);
        }

        public void setCacheState(int cacheState) {
            put("cache_state", cacheState);
        }

        public void setZoomOut(boolean zoomOut) {
            put("zoom_out", zoomOut);
        }

        public void setDetail(String detail) {
            put("detail", detail);
        }

        public void setPosition(String position) {
            put("position", position);
        }

        public void setReportInfo(String reportInfo) {
            put("report_info", reportInfo);
        }

        /**
         * Example: action type 2 plus zoom out gives {"action_type":2,"zoom_out":true}.
         */
        String toToken() {
            return values.toString();
        }
    }
}
