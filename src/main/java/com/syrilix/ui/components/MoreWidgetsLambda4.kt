/*
 * Runs the stored action only when the captured condition holds, in the same way for every
 * classId, then returns Unit.
 */
package com.syrilix.ui.components

internal class `MoreWidgetsLambda4`(private val condition: Boolean, private val action: Function0<Any>, private val classId: Int):
    Function0<Any> {
  public override operator fun invoke():
      Any {
    when(classId) {
      0 -> if(condition) {
        action.invoke()
      }
      else -> if(condition) {
        action.invoke()
      }
    }
    return Unit
  }
}
