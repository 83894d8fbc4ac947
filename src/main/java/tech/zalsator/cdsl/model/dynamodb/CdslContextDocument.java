package tech.zalsator.cdsl.model.dynamodb;

import com.amazonaws.services.dynamodbv2.datamodeling.DynamoDBDocument;

/**
 * Context nested in a {@link DynamoCdslContext} item; the mapper stores it as a map attribute.
 */
@DynamoDBDocument
public class CdslContextDocument {
}
