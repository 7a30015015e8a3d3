/*
 * Session rows, plus whether every parent shows its children.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

data class ListState(val items: List<SessionItem>, val childrenExpanded: Boolean)
