/*
 * Describes one bridge method by name and kind, pointing either at its annotated source element
 * during annotation processing or at its runtime class.
 */
package com.lorvelia.jsbridge.model;

import com.lorvelia.jsbridge.enums.MethodType;

import javax.lang.model.element.Element;

public class MethodMeta {
    private MethodType type;
    private String name;

    private Element rawType;
    private Class<?> methodClass;

    /**
     * Element form: methodClass stays null, so getMethodClass returns null for metas built this
     * way.
     */
    public MethodMeta(String name, Element rawType, MethodType type) {
        this.type = type;
        this.rawType = rawType;
        this.name = name;
    }

    /**
     * Class form, also reached through build: rawType stays null.
     */
    public MethodMeta(MethodType type, Class<?> methodClass, String name) {
        this.type = type;
        this.methodClass = methodClass;
        this.name = name;
    }

    public Class<?> getMethodClass() {
        return methodClass;
    }

    public Element getRawType() {
        return rawType;
    }

    public MethodType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The class form prints rawType=null, since methodClass is left out.
     */
    @Override
    public String toString() {
        return "MethodMeta{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", rawType=" + rawType +
                '}';
    }

    public static MethodMeta build(MethodType type, Class<?> methodClass, String name) {
        return new MethodMeta(type, methodClass, name);
    }
}
