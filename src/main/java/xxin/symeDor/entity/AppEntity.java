package xxin.symeDor.entity;

/**
 * Body of the update check: Gson turns it into {"version":..., "packageName":...} before it is
 * encrypted and posted.
 */
public class AppEntity {
    private String version;
    private String packageName;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
