/*
 * Holds the id and display texts of one product, which ProductListAdapter shows on a row and tags
 * with the id.
 */
package app.quake.ui;

public class ProductItem {

    public String id;
    public String title;
    public String subtitle;
    public String usage;
    public String type;
    public String price;

    public ProductItem() {

    }

    public ProductItem(String brandImg, String id, String title,
                       String subtitle, String type, String usage, String price) {

        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.type=type;
        this.usage=usage;
        this.price=price;
    }


}
