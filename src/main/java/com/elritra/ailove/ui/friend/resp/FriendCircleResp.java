/*
 * Server reply to "feedlist", read with Gson from the whole reply command: params holds one page
 * of feeds plus the likes and comments of those feeds, each as a flat list keyed by feed id.
 */
package com.elritra.ailove.ui.friend.resp;

import com.elritra.ailove.moe.network.bean.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleResp extends BaseResponseBean {
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private List<FeedlistBean> feedlist = new ArrayList<>();
        private List<FeedLikeBean> feedlikelist = new ArrayList<>();
        private List<CommentlistBean> commentlist = new ArrayList<>();

        public List<FeedlistBean> getFeedlist() {
            return feedlist;
        }

        public List<FeedLikeBean> getFeedlikelist() {
            return feedlikelist;
        }

        public List<CommentlistBean> getCommentlist() {
            return commentlist;
        }

        /**
         * One feed: imgs is a comma-separated list of image paths, created_at is in milliseconds.
         */
        public static class FeedlistBean {
            private int id;
            private String userid;
            private String body;
            private String imgs;
            private long created_at;

            public int getId() {
                return id;
            }

            public String getUserid() {
                return userid;
            }

            public String getBody() {
                return body;
            }

            public String getImgs() {
                return imgs;
            }

            public long getCreated_at() {
                return created_at;
            }
        }

        public static class FeedLikeBean {
            private int id;
            private int feedid;
            private String userid;

            public int getId() {
                return id;
            }

            public int getFeedid() {
                return feedid;
            }

            public String getUserid() {
                return userid;
            }
        }

        public static class CommentlistBean {
            private int id;
            private int feedid;
            private String userid;
            private String body;

            public int getId() {
                return id;
            }

            public int getFeedid() {
                return feedid;
            }

            public String getUserid() {
                return userid;
            }

            public String getBody() {
                return body;
            }
        }
    }
}
