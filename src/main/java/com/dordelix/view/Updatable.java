/*
 * Contract for objects that can refresh their state through update2.
 */
package com.dordelix.view;

/**
 * 可更新对象的接口
 *
 */
public interface Updatable {
   void update2();
}
