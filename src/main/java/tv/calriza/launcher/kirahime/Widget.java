/*
 * Widget item with a layout resource; makeSearch builds a 4×1 search widget.
 */
package tv.calriza.launcher.kirahime;

class Widget extends ItemInfo {
	
    int layoutResource;

    static Widget makeSearch() {
        final Widget w = new Widget();
        w.itemType = 1001;
        w.spanX = 4;
        w.spanY = 1;
        w.layoutResource = R.layout.widget_search;
        return w;
    }
    
}
