/*
 * Lists the menu actions as singleton cases, so a when over them can be exhaustive.
 */
package com.dorvaria.sleepsounds.ui.main

sealed class MenuAction {
    object SaveSession: MenuAction()
    object SaveChanges: MenuAction()
    object SaveChangesToNew: MenuAction()
    object Clone: MenuAction()
    object Edit: MenuAction()
    object Delete: MenuAction()
}
