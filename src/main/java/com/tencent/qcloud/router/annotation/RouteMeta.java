/*
 * Holds one route's kind, path and target class, plus an optional annotation-processing Element.
 * Loaders build instances at run time with a null element, while the Route-based constructor takes
 * only the path and leaves the destination unset. Postcard extends this class through the no-arg
 * constructor and setters, so every field can start out null.
 */
package com.tencent.qcloud.router.annotation;

import javax.lang.model.element.Element;

/**
 * 路由元数据
 */
public class RouteMeta {

    /**
     * ACTIVITY is the only kind, so QRouter treats every resolved destination as an activity class
     * and puts it in an Intent.
     */
    public enum  Type {
        ACTIVITY;
    }

    private Type type;
    private Element element;
    private Class<?> destination;
    private String path;

    public static RouteMeta build(Type type, Class<?> destination, String path) {
        return new RouteMeta(type, null, destination, path);
    }

    public static RouteMeta build(Type type, Element element, Class<?> destination, String path) {
        return new RouteMeta(type, element, destination, path);
    }

    public RouteMeta(Type type, Element element, Route annotation) {
        this(type, element, null, annotation.path());
    }

    public RouteMeta(Type type, Element element, Class<?> destination, String path) {
        this.type = type;
        this.element = element;
        this.destination = destination;
        this.path = path;
    }

    public RouteMeta() {
    }

    public Class<?> getDestination() {
        return destination;
    }

    public Element getElement() {
        return element;
    }

    public String getPath() {
        return path;
    }

    public Type getType() {
        return type;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
