package galnofen.android.virtualstore;

/**
 * Which packages VirtualStore.queryProductPackages asks for: by sections and by package ids.
 */
public class ProductPackageQuery {
    private String[] sections = new String[0];
    private String[] packageIds = new String[0];

    public ProductPackageQuery sections(String[] sections) {
        this.sections = sections;
        return this;
    }

    public ProductPackageQuery packageIds(String[] packageIds) {
        this.packageIds = packageIds;
        return this;
    }
}
