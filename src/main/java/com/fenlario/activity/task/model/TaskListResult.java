/*
 * Wraps a task-list reply, where Jackson binds the JSON "listtask" array to taskList and ignores
 * unknown properties. decodeTasks is a manual streaming path that walks the top-level object,
 * binds each object in "listtask" to a Task and skips the value of every other field. It never
 * assigns taskList and instead returns a fresh Group to the caller.
 */
package com.fenlario.activity.task.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 获取任务列表
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskListResult implements SnsType,Serializable {
	private static final long serialVersionUID = 1L;
	@JsonProperty("listtask") 
	Group<Task> taskList;
	/**
	 * Jackson uses this no-argument constructor to create the object before it calls the setters.
	 */
	public TaskListResult(){	
	}
	public TaskListResult(Group<Task> tasks){
		this.taskList = tasks;
	}
	/**
	 * 获取任务列表
	 * @return
	 */
	public Group<Task> getTaskList() {
		return taskList;
	}
	/**
	 * 设置任务列表
	 * @param taskList
	 */
	public void setTaskList(Group<Task> taskList) {
		this.taskList = taskList;
	}
	
	Group<Task> decodeTasks(String data){
		String fieldname = null;
		Group<Task> list = new Group<Task>();
		try {
			ObjectMapper mapper = new ObjectMapper();
			
			JsonFactory f = new JsonFactory();
			JsonParser jp = f.createJsonParser(data);

			// Consumes the opening token, expected to be START_OBJECT, so that each pass of the
			// loop starts on a field name.
			JsonToken current = jp.nextToken();
		 // must return FIELD_NAME or END_OBJECT
			while((current = jp.nextToken()) != null && current != JsonToken.END_OBJECT){	
				fieldname = jp.getCurrentName();				
				if("listtask".equals(fieldname)){
					current = jp.nextToken();
					if (current == JsonToken.START_ARRAY) {	
				          // For each of the records in the array
						while ((current = jp.nextToken()) != JsonToken.END_ARRAY) {
				            // read the taskDetail
						if (current == JsonToken.START_OBJECT) {
							// readValue consumes the whole task object and leaves the parser on
							// its END_OBJECT, so the next nextToken moves on to the following
							// array element.
							Task task = mapper.readValue(jp, Task.class);
							list.add(task);
						}
			          }
					}
				} else {
					// skip the value of any other field, including nested objects and arrays
					jp.nextToken();
					// On a scalar value this does nothing; on START_OBJECT or START_ARRAY it jumps
					// to the matching end token, so nested content cannot be mistaken for
					// top-level fields.
					jp.skipChildren();
				}
			}
		}
		
		 catch ( Exception e ){
			 // Any parse or binding error is only printed, so the caller still gets the tasks
			 // added before the failure, which may be an empty Group.
			 e.printStackTrace();
		 }	
		return list;
	}
}
