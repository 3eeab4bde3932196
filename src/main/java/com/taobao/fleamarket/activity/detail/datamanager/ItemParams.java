/*
 * Holds the options an item detail screen is opened with: the item id plus flags for scrolling to
 * comments, showing the keyboard, pinning, snapshot and manager access, and award and topic
 * strings. Values are set only through ItemParamsBuilder. Callers chain its setters and call
 * build, which copies every field into a new ItemParams that exposes only getters.
 */
package com.taobao.fleamarket.activity.detail.datamanager;

/**
 * item params
 */
public class ItemParams {

    /**
     * itemId
     */
    private final String itemId;

    private boolean scrollToComment;


    private boolean showKeyboard;

    private String withAwards;

    private String fishpondTopic;

    private boolean isTop;

    /**
     *  是否是快照	isSnapshot
     */
    private boolean isSnapshot;

    /**
     * 是否是管理者进入	manager
     */
    private boolean isManager;

    public String getItemId() {
        return itemId;
    }

    public boolean isScrollToComment() {
        return scrollToComment;
    }

    public String getWithAwards() {
        return withAwards;
    }

    public String getFishpondTopic() {
        return fishpondTopic;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isSnapshot() {
        return isSnapshot;
    }

    public boolean isManager() {
        return isManager;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    /**
     * Private, so build is the only way to create one. It copies the builder's fields once, so
     * later builder calls do not change this object.
     */
    private ItemParams(ItemParamsBuilder builder) {
        this.itemId = builder.itemId;
        this.scrollToComment = builder.scrollToComment;
        this.withAwards = builder.withAwards;
        this.fishpondTopic = builder.fishpondTopic;
        this.isTop = builder.isTop;
        this.showKeyboard = builder.showKeyboard;
        this.isSnapshot = builder.isSnapshot;
        this.isManager =builder.isManager;
    }

    /**
     * ItemParamsBuilder
     */
    public static class ItemParamsBuilder {
        private final String itemId;
        private boolean scrollToComment;
        private boolean showKeyboard;
        private String withAwards;
        private String fishpondTopic;
        private boolean isTop;
        private boolean isSnapshot;
        private boolean isManager;

        /**
         * The item id is the only value required at creation and can't be changed afterwards.
         * Flags not set stay false, and strings not set stay null.
         */
        public ItemParamsBuilder(String itemId) {
            this.itemId = itemId;
        }

        public ItemParamsBuilder setScrollToComment(boolean scrollToComment) {
            this.scrollToComment = scrollToComment;
            return this;
        }


        public ItemParamsBuilder setWithAwards(String withAwards) {
            this.withAwards = withAwards;
            return this;
        }

        public ItemParamsBuilder setFishpondTopic(String fishpondTopic) {
            this.fishpondTopic = fishpondTopic;
            return this;
        }

        public ItemParamsBuilder setIsTop(boolean isTop) {
            this.isTop = isTop;
            return this;
        }

        public ItemParamsBuilder setShowKeyboard(boolean showKeyboard){
            this.showKeyboard = showKeyboard;
            return this;
        }

        public ItemParamsBuilder setIsSnapshot(boolean isSnapshot){
            this.isSnapshot = isSnapshot;
            return this;
        }

        public ItemParamsBuilder setIsManager(boolean isManager) {
            this.isManager = isManager;
            return this;
        }

        /**
         * Each call makes a separate ItemParams from the builder's current values, so one builder
         * can produce several variants.
         */
        public ItemParams build() {
            return new ItemParams(this);
        }
    }

}
