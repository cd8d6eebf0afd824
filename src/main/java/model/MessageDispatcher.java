package model;

// The handlers only hold a reference to it; none of its members is called yet.
public class MessageDispatcher {
}
