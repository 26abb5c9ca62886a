/*
 * Holds a backlog view: one head with project details and a list of buttons, each with a name,
 * icon, link and record count. The getters for head, button and stage never return null: they
 * create and store an empty value on first use. Later calls return that same object, so changes to
 * the returned list stay in this instance.
 */
package com.lorvelia.api.project.entity;

import java.util.ArrayList;
import java.util.List;

public class TNewBacklogVO {

    TNewBacklogHeadVO head;
    List<TNewBacklogButtonVO> button;

    public TNewBacklogHeadVO getHead() {
        // A missing head reads as an object whose string fields are null, except stage.
        if (head == null) {
            head = new TNewBacklogHeadVO();
        }
        return head;
    }

    public List<TNewBacklogButtonVO> getButton() {
        if (button == null) {
            button = new ArrayList<>();
        }
        return button;
    }


    public static class TNewBacklogHeadVO {
        //地址
        private String address;

        //项目阶段
        private String stage;

        //工地号
        private String workSiteId;

        //项目id
        private String projectId;

        private String url;

        public String getAddress() {
            return address;
        }

        public String getStage() {
            // Stage alone among the head fields defaults to an empty string; address, ids and url
            // may still be null.
            if (stage == null) {
                stage = "";
            }
            return stage;
        }

        public String getWorkSiteId() {
            return workSiteId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getUrl() {
            return url;
        }
    }


    public static class TNewBacklogButtonVO {
        //名字
        private String name;

        //icon图片地址
        private String imgUrl;

        //记录总条数
        private int tipsNum;

        private String url;


        public int getTipsNum() {
            return tipsNum;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public TNewBacklogButtonVO(String name, String imgUrl, String url, int tipsNum) {
            this.name = name;
            this.imgUrl = imgUrl;
            this.url = url;
            this.tipsNum = tipsNum;
        }
    }
}
