-- Event database (one SQLite file per event, "event.db" in the event's folder).
-- Only the tables and columns the app reads.

-- An event listed by a multi-event (365) app; NavigationID is the event's own home navigation.
-- Also holds the event's own row (Code = the event id), whose dates the launcher stores.
CREATE TABLE Event (
  Code TEXT PRIMARY KEY,
  Name TEXT,
  Location TEXT,
  StartDate TEXT, -- yyyy-MM-dd
  EndDate TEXT,   -- yyyy-MM-dd, the last day
  NavigationID INTEGER
);

-- Drawer/home entries. Type: Buzz, Videos, Web, NativePage, PeerConnect, Leaderboard, Login,
-- Planner, Exhibitors, Sessions, Event.
CREATE TABLE Navigation (
  NavigationID INTEGER PRIMARY KEY,
  Name TEXT,
  Title TEXT,
  Type TEXT NOT NULL,
  Icon TEXT,      -- "fa-..."
  Image TEXT,
  Url TEXT,
  MenuID INTEGER, -- PublicMenu row of a NativePage
  EventCode TEXT, -- Event row of an Event entry
  IsHome INTEGER NOT NULL DEFAULT 0,
  IsListed INTEGER NOT NULL DEFAULT 1,
  SortOrder INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE PublicMenu (
  MenuID INTEGER PRIMARY KEY,
  Title TEXT,
  Content TEXT -- HTML put into the page template
);

CREATE TABLE MediaLibrary (
  MediaID TEXT PRIMARY KEY,
  Title TEXT,
  Uploader TEXT,
  Views INTEGER NOT NULL DEFAULT 0,
  UploadDate TEXT -- yyyy-MM-d k:m:s.S
);

-- ParentID 0 = top-level session.
CREATE TABLE Session (
  SessionID INTEGER PRIMARY KEY,
  ParentID INTEGER NOT NULL DEFAULT 0,
  Title TEXT,
  Location TEXT,
  Keywords TEXT,
  SessionDate TEXT NOT NULL, -- EEEE, dd MMMM yyyy
  StartTime TEXT NOT NULL,   -- hh:mm a
  EndTime TEXT NOT NULL      -- hh:mm a
);

-- Session links by type: 333 = date, 334 = track.
CREATE TABLE SessionDate (
  SessionID INTEGER NOT NULL,
  DateID INTEGER NOT NULL
);

CREATE TABLE SessionTrack (
  SessionID INTEGER NOT NULL,
  TrackID INTEGER NOT NULL
);

CREATE TABLE SessionSpeaker (
  SpeakerID INTEGER PRIMARY KEY,
  FirstName TEXT,
  MiddleName TEXT,
  LastName TEXT,
  Biography TEXT -- HTML
);

CREATE TABLE Booth (
  BoothID INTEGER PRIMARY KEY,
  Name TEXT,
  ContactEmail TEXT
);

CREATE TABLE ProductCategory (
  CategoryID INTEGER PRIMARY KEY,
  Name TEXT
);

-- Localized labels, read by number (FragmentFactory.getString).
CREATE TABLE Label (
  LabelID INTEGER PRIMARY KEY,
  Text TEXT
);
