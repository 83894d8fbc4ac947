/*
 * Declares a public class with no fields, constructors or methods.
 */
package tech.zalsator.cdsl.context.dynamodb;

public class DynamoConfig {
}
