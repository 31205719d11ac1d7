/*
 * Pairs a list of per-type event summaries (archive_event) with a list of RecordShakyBean rows
 * (data), and only stores them. In the sample, sum is carried as its own value rather than derived
 * from count. Temperature's counts add to 1+2+1+3+4+0+1+1 = 13, matching its sum of 13, but feed's
 * counts add to 21 against a sum of 22. Code that needs a total should not assume the two agree.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class RecordShakyListBean implements Serializable {

    /**
     * archive_event : [{"type":"temperature","sum":13,"count":{"1529424000":1,"1529510400":2,"1530374400":1,"1530806400":3,"1530720000":4,"1530892800":0,"1530979200":1,"1531065600":1},"last_day":1531238400},{"type":"cang","sum":13,"count":{"1529510400":1,"1529596800":1,"1529683200":1,"1529769600":1,"1530115200":1,"1530374400":2,"1530806400":2,"1530720000":1,"1530892800":1,"1530979200":1,"1531065600":1},"last_day":1531238400},{"type":"feed","sum":22,"count":{"1528819200":1,"1529251200":1,"1529337600":1,"1529424000":1,"1529510400":3,"1529596800":1,"1529683200":3,"1529769600":2,"1530115200":1,"1530374400":1,"1530460800":3,"1530720000":2,"1530806400":1},"last_day":1530806400}]
     * data : [{"uid":25,"archive_id":73,"is_digg":0,"digg_count":0,"is_rank":0,"rank_count":0,"feed_id":358},{"uid":25,"archive_id":73,"is_digg":0,"digg_count":0,"is_rank":0,"rank_count":0,"feed_id":358}]
     */

    private List<RecordShakyEventBean> archive_event;
    private List<RecordShakyBean> data;

    public List<RecordShakyBean> getData() {
        return data;
    }

    public void setData(List<RecordShakyBean> data) {
        this.data = data;
    }

    public List<RecordShakyEventBean> getArchive_event() {
        return archive_event;
    }

    public void setArchive_event(List<RecordShakyEventBean> archive_event) {
        this.archive_event = archive_event;
    }

}
