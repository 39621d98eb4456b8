/*
 * Component factory that, when the container builds it, takes the Context from the container and
 * asks the stored extractor for a version string, giving a LibraryVersion under the stored name.
 * LibraryVersionComponents.contextComponent makes instances through create.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ContextVersionFactory implements ComponentFactory {
    public final String name;
    public final LibraryVersionComponents.VersionExtractor<Context> extractor;

    public ContextVersionFactory(String name, LibraryVersionComponents.VersionExtractor<Context> extractor) {
        this.name = name;
        this.extractor = extractor;
    }

    public static ComponentFactory create(String name, LibraryVersionComponents.VersionExtractor<Context> extractor) {
        return new ContextVersionFactory(name, extractor);
    }

    @Override
    public Object create(ComponentContainer container) {
        return LibraryVersionComponents.buildVersion(name, extractor, container);
    }
}
