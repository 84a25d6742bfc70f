// Stands in for the Smaato SDK, which no registry serves: it starts, loads nothing and reports no fill.
package net.smaato.ad.api.nativead;

// the parts of a loaded native ad; none is ever loaded here
public abstract class SomaNativeResponse {
    public interface IconInfo {
        String getUrl();
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getClickActionText();

    public abstract IconInfo getIconInfo();
}
