package com.sylelix.common.util.object;

/**
 * Plain pair of two objects.
 */
public class NDummyObjectPair<A, B> {

    private A object1;
    private B object2;

    public NDummyObjectPair(A object1, B object2) {
        this.object1 = object1;
        this.object2 = object2;
    }

    public A getObject1() {
        return object1;
    }

    public B getObject2() {
        return object2;
    }
}
