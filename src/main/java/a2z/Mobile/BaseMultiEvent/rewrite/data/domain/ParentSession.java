/*
 * Holds a top-level session with its children; SessionRepository fills the list from rows whose
 * ParentID equals the parent's SessionID, or leaves it empty.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import java.util.List;

/**
 * A top-level session with its child sessions.
 */
public class ParentSession
{
	private final Session session;
	private final List<Session> childList;

	public ParentSession(Session session, List<Session> childList)
	{
		this.session = session;
		this.childList = childList;
	}

	public Session session()
	{
		return session;
	}

	public List<Session> getChildList()
	{
		return childList;
	}
}
