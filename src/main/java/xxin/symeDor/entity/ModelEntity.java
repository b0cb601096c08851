/*
 * A plain holder for a command string, a services name and a list of ArgsDTO entries. Every
 * accessor only stores or returns its field. The args list reference is kept exactly as passed in,
 * so the caller and this object share it. ArgsDTO holds nine fields of mixed types, each with a
 * getter and setter named by capitalising the letter after get, set or is.
 */
package xxin.symeDor.entity;

import java.util.List;

public class ModelEntity {
    private String cmd;
    private String servicesName;
    /**
     * The list stays null until setArgs is called.
     */
    private List<ArgsDTO> args;

    public String getServicesName() {
        return servicesName;
    }

    public void setServicesName(String servicesName) {
        this.servicesName = servicesName;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<ArgsDTO> getArgs() {
        return args;
    }

    public void setArgs(List<ArgsDTO> args) {
        this.args = args;
    }

    /**
     * The String fields start as null. iAppType starts at 0, lUin at 0L and bShowInfo at false,
     * until their setters run.
     */
    public static class ArgsDTO {
        private String sModelShow;
        private String sModel;
        private int iAppType;
        private String sIMei;
        private String sVer;
        private String sManu;
        /**
         * This is a long, so it holds values beyond int range, such as 3000000000, without
         * overflow.
         */
        private long lUin;
        private boolean bShowInfo;
        private String sDesc;

        /**
         * The accessor name capitalises the field's first letter: field sModel pairs with
         * getSModel and setSModel.
         */
        public String getSModel() {
            return sModel;
        }

        public void setSModel(String sModel) {
            this.sModel = sModel;
        }

        public int getIAppType() {
            return iAppType;
        }

        public void setIAppType(int iAppType) {
            this.iAppType = iAppType;
        }

        public String getSIMei() {
            return sIMei;
        }

        public void setSIMei(String sIMei) {
            this.sIMei = sIMei;
        }

        public String getSVer() {
            return sVer;
        }

        public void setSVer(String sVer) {
            this.sVer = sVer;
        }

        public String getSManu() {
            return sManu;
        }

        public void setSManu(String sManu) {
            this.sManu = sManu;
        }

        public long getLUin() {
            return lUin;
        }

        public void setLUin(long lUin) {
            this.lUin = lUin;
        }

        /**
         * Boolean accessors use the is prefix, giving isBShowInfo for field bShowInfo.
         */
        public boolean isBShowInfo() {
            return bShowInfo;
        }

        public void setBShowInfo(boolean bShowInfo) {
            this.bShowInfo = bShowInfo;
        }

        public String getSDesc() {
            return sDesc;
        }

        public void setSDesc(String sDesc) {
            this.sDesc = sDesc;
        }

        public String getSModelShow() {
            return sModelShow;
        }

        public void setSModelShow(String sModelShow) {
            this.sModelShow = sModelShow;
        }
    }
}
