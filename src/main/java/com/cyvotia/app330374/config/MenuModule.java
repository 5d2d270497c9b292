package com.cyvotia.app330374.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's menu: the configured sections in menu order (the same list the section drawer shows),
 * and whether a login comes before it.
 */
public final class MenuModule {
    private final AppInfo config;
    private final MenuRenderer renderer = new MenuRenderer();

    public MenuModule(AppInfo config) {
        this.config = config;
    }

    public final List getItems() {
        return new ArrayList(config.getSections().values());
    }

    /**
     * The first section, or null when none is configured.
     */
    public final ActivityContext getDefaultFeed() {
        Iterator i = config.getSections().values().iterator();
        return i.hasNext() ? (ActivityContext) i.next() : null;
    }

    /**
     * The menu as XML text, one item element per section; null when there are no sections.
     */
    public final String getMenuXml() {
        List items = getItems();
        if (items.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<menu>");
        for (int i = 0; i < items.size(); i++) {
            ActivityContext item = (ActivityContext) items.get(i);
            sb.append("<item");
            appendAttribute(sb, "title", item.getTitle());
            appendAttribute(sb, "type", item.getType());
            appendAttribute(sb, "url", item.getUrl());
            appendAttribute(sb, "image", item.getImageName());
            sb.append("/>");
        }
        return sb.append("</menu>").toString();
    }

    private static void appendAttribute(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;")
                    .replace("<", "&lt;").replace("\"", "&quot;")).append('"');
        }
    }

    public final boolean isLoginRequired() {
        return config.isLoginRequired();
    }

    public final String getLoginUrl() {
        return config.getLoginUrl();
    }

    public final MenuRenderer getRenderer() {
        return renderer;
    }
}
