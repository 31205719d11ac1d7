/*
 * Holds a State string, a Reason string and a list of Traces, each trace pairing an accept time
 * with an accept station as strings. Accessors assign and return fields directly; checkValid
 * always returns false and getUserface always returns null.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ExpressState extends SociaxItem {

    private String State;
    private String Reason;
    private List<TracesEntity> Traces;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    /**
     * Returns the list as set, or null if setTraces was never called; nothing here creates an
     * empty list.
     */
    public List<TracesEntity> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesEntity> Traces) {
        this.Traces = Traces;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Static, so entries can be built without an ExpressState; the time stays text and is never
     * parsed.
     */
    public static class TracesEntity {

        private String AcceptTime;
        private String AcceptStation;

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }
    }
}
