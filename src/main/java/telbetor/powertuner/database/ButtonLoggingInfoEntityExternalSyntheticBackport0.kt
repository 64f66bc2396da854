package telbetor.powertuner.database
