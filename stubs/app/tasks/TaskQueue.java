// Stand-in for OkHttp's TaskQueue (app.tasks, the app's merged copy of OkHttp's task runner): only
// the members this app calls.
package app.tasks;

public class TaskQueue {
}
