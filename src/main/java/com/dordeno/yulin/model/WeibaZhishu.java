/*
 * Holds a weiba index report: a title and day string plus two nested groups covering the same six
 * dimensions (popularity, content, talent, economic, resource and overall). WeibaIndex carries one
 * int score per dimension. WeibaProposal carries one WeibaProposalBean per dimension, and each of
 * those pairs proposal text with its own int value. The nested types are inner, not static,
 * classes, so a WeibaIndex or WeibaProposal can only be created from a WeibaZhishu instance, and a
 * WeibaProposalBean only from a WeibaProposal. Nothing here checks that the index scores agree
 * with the proposal values.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class WeibaZhishu implements Serializable {
    private String title;
    /**
     * day is kept as a String, and nothing here parses or validates it.
     */
    private String day;
    /**
     * Both nested groups are null until their setters run, so a report may carry scores without
     * proposals or the reverse.
     */
    private WeibaIndex weiba_index;
    private WeibaProposal weiba_proposal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public WeibaIndex getWeiba_index() {
        return weiba_index;
    }

    public void setWeiba_index(WeibaIndex weiba_index) {
        this.weiba_index = weiba_index;
    }

    public WeibaProposal getWeiba_proposal() {
        return weiba_proposal;
    }

    public void setWeiba_proposal(WeibaProposal weiba_proposal) {
        this.weiba_proposal = weiba_proposal;
    }

    /**
     * As a non-static inner class, each instance keeps a hidden reference to its WeibaZhishu.
     * Serializing it therefore also writes that outer object, which works because WeibaZhishu is
     * Serializable as well.
     */
    public class WeibaProposal implements Serializable {
        private WeibaProposalBean popularity;  // 人气
        private WeibaProposalBean content;     // 内容
        private WeibaProposalBean talent;      // 人才
        private WeibaProposalBean economic;    // 经济
        private WeibaProposalBean resource;    // 资源
        /**
         * sum is stored like the other five entries and is not built from them.
         */
        private WeibaProposalBean sum;     // 综合

        public WeibaProposalBean getPopularity() {
            return popularity;
        }

        public void setPopularity(WeibaProposalBean popularity) {
            this.popularity = popularity;
        }

        public WeibaProposalBean getContent() {
            return content;
        }

        public void setContent(WeibaProposalBean content) {
            this.content = content;
        }

        public WeibaProposalBean getTalent() {
            return talent;
        }

        public void setTalent(WeibaProposalBean talent) {
            this.talent = talent;
        }

        public WeibaProposalBean getEconomic() {
            return economic;
        }

        public void setEconomic(WeibaProposalBean economic) {
            this.economic = economic;
        }

        public WeibaProposalBean getResource() {
            return resource;
        }

        public void setResource(WeibaProposalBean resource) {
            this.resource = resource;
        }

        public WeibaProposalBean getSum() {
            return sum;
        }

        public void setSum(WeibaProposalBean sum) {
            this.sum = sum;
        }

        /**
         * Nested two levels deep, so creating one needs an existing WeibaProposal, which in turn
         * needs a WeibaZhishu; serializing it carries both enclosing objects.
         */
        public class WeibaProposalBean implements Serializable {
            private String proposal;
            /**
             * This int is separate from the score of the same dimension in WeibaIndex, and no
             * method keeps the two equal.
             */
            private int value;

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getProposal() {
                return proposal;
            }

            public void setProposal(String proposal) {
                this.proposal = proposal;
            }
        }
    }

    /**
     * Also a non-static inner class, so it needs an enclosing WeibaZhishu to be created, and
     * serializing it carries that outer object along.
     */
    public class WeibaIndex implements Serializable {
        private int popularity_value;  // 人气
        private int content_value;   // 内容
        private int talent_value;   // 人才
        private int economic_value;     // 经济
        private int resource_value;   // 资源
        /**
         * Stored as given; no method derives it from the five other values, so it may differ from
         * their sum or average.
         */
        private int sum_value;   // 综合评分

        public int getPopularity_value() {
            return popularity_value;
        }

        public void setPopularity_value(int popularity_value) {
            this.popularity_value = popularity_value;
        }

        public int getContent_value() {
            return content_value;
        }

        public void setContent_value(int content_value) {
            this.content_value = content_value;
        }

        public int getTalent_value() {
            return talent_value;
        }

        public void setTalent_value(int talent_value) {
            this.talent_value = talent_value;
        }

        public int getEconomic_value() {
            return economic_value;
        }

        public void setEconomic_value(int economic_value) {
            this.economic_value = economic_value;
        }

        public int getResource_value() {
            return resource_value;
        }

        public void setResource_value(int resource_value) {
            this.resource_value = resource_value;
        }

        public int getSum_value() {
            return sum_value;
        }

        public void setSum_value(int sum_value) {
            this.sum_value = sum_value;
        }

    }
}
